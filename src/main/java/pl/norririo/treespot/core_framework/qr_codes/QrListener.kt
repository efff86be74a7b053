/*
 * Callback that receives a scanned QR result together with a context.
 */
package pl.norririo.treespot.core_framework.qr_codes

import android.content.Context
import com.google.zxing.integration.android.IntentResult

interface QrListener {
    fun obtainQrCode(context: Context, result: IntentResult)
}
