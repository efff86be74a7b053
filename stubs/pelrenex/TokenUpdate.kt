// Stands in for the push client's token update: a new token given to the app.
package pelrenex

class TokenUpdate(val token: String)
