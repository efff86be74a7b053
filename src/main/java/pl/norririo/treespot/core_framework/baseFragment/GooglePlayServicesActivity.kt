/*
 * Activity that only sets the activity_google_play_services layout in onCreate and has no other
 * behaviour of its own.
 */
package pl.norririo.treespot.core_framework.baseFragment

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import pl.norririo.treespot.core_framework.R

class GooglePlayServicesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_play_services)
    }

}
