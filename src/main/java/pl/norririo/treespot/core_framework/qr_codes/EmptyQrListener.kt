/*
 * No-op QR listener that ignores every scan result passed to it.
 */
package pl.norririo.treespot.core_framework.qr_codes

import android.content.Context
import com.google.zxing.integration.android.IntentResult

class EmptyQrListener :
    QrListener {
    override fun obtainQrCode(context: Context, result: IntentResult) {

    }
}
