/*
 * Describes the state of a full-screen view, with OPEN_WITHOUT_MENU as a second open variant.
 */
package pl.norririo.treespot.core.viewState

enum class FullScreenState {
    OPEN_NORMAL,
    OPEN_WITHOUT_MENU,
    CLOSE;

    fun reverse(): FullScreenState = when (this) {
        OPEN_NORMAL -> CLOSE
        OPEN_WITHOUT_MENU -> CLOSE
        // Both open states reverse to CLOSE, so reversing OPEN_WITHOUT_MENU twice yields
        // OPEN_NORMAL.
        CLOSE -> OPEN_NORMAL
    }

    fun isOpen(): Boolean = when (this) {
        OPEN_NORMAL, OPEN_WITHOUT_MENU -> true
        CLOSE -> false
    }

    fun isTheSame(state: FullScreenState): Boolean =
            when {
                this == state -> true
                // This is one-directional: OPEN_NORMAL.isTheSame(OPEN_WITHOUT_MENU) is false.
                this == OPEN_WITHOUT_MENU && state == OPEN_NORMAL -> true
                state == OPEN_WITHOUT_MENU -> false

                else -> false
            }
}
