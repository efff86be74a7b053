package pl.norririo.treespot.krzemiennyszlak.base

import android.content.Intent

import com.google.zxing.integration.android.IntentIntegrator

import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.coreInflater.CoreInflater
import pl.norririo.treespot.core_framework.base.AbstractBaseTreespotActivity
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.settings.ApplicationSettings
import pl.norririo.treespot.treespotframework.navigationDrawer.MenuListener

@Generated(isImplementedInPlugin = false)
abstract class BaseTreespotActivity : AbstractBaseTreespotActivity() {

    override val inflater by lazy { CoreInflater(this)
            .withToolbar(R.layout.toolbar)
            .withResidingMenu(
                    menuLayout = R.layout.residing_menu_content,
                    background = R.drawable.drawer_background,
                    drawerScale = ApplicationSettings.drawerScale) }

    override val menuListener: MenuListener? by lazy { CustomMenuListener(this) }

    override val menuDefaultDirection: Int = 1

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        // Results of requests other than a QR scan give no scan result
        if (result != null) {
            QrListener(this).obtainQrCode(result)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
