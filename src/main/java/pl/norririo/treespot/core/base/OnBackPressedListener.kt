package pl.norririo.treespot.core.base

interface OnBackPressedListener {
    /**
     * Returns true when the back press was handled here.
     */
    fun onBackPressed(): Boolean
}
