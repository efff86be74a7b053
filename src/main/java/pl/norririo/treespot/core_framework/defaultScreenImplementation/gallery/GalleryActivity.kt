/*
 * Shows a photo gallery built from the integer ids in the launching intent, opened at the position
 * it carries. Each id becomes an extra-large image URL: a quest game picture when the type extra
 * is exactly "quest", and an item picture for any other value, including a missing one.
 */
package pl.norririo.treespot.core_framework.defaultScreenImplementation.gallery

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import pl.norririo.library.photo_gallery_library.PhotoGalleryBuilder
import pl.norririo.treespot.core_framework.R
import pl.norririo.treespot.core_framework.imageManager.ImageSize
import pl.norririo.treespot.core_framework.imageManager.UrlProvider

class GalleryActivity : AppCompatActivity() {

    companion object {
        const val ids = "IDS"
        const val position = "POSITION"
        const val type = "type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        // Defaults to 0, the first image, when the intent has no position extra.
        val position = intent.getIntExtra(position, 0)

        val ids = intent.getIntArrayExtra(ids)
        val type = intent.getStringExtra(type)
        // Only runs on first creation. After recreation the fragment manager restores the fragment
        // it already holds, so building and replacing it again is skipped.
        if (savedInstanceState == null) {
            val list = mutableListOf<String>()
            ids.forEach {
                list.add(if (type == "quest")
                    UrlProvider.getQuestGamePictureUrl(it, ImageSize.XXLARGE)
                else
                    UrlProvider.getItemPictureUrl(it, ImageSize.XXLARGE)
                )
            }

            val fragment = PhotoGalleryBuilder().load(*list.toTypedArray()).setCurrentItem(position).build()

            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        }
    }

}
