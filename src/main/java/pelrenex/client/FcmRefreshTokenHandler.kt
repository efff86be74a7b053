/*
 * Passes each token from a token-update stream, with a fixed locale, to the push facade.
 */
package pelrenex.client

import io.reactivex.Observable
import pelrenex.TokenUpdate
import java.util.Locale

/**
 * Hands every new token to the facade.
 */
class FcmRefreshTokenHandler(private val facade: FcmPushFacade, private val locale: Locale) : (Observable<TokenUpdate>) -> Unit {
    override fun invoke(oTokenUpdate: Observable<TokenUpdate>) {
        // Errors are only printed.
        oTokenUpdate.subscribe({ facade.refreshToken(it.token, locale) }, { it.printStackTrace() })
    }
}
