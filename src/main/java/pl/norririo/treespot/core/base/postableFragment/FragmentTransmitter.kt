package pl.norririo.treespot.core.base.postableFragment

/**
 * Binds F to AbstractPostFragment so its lifecycle callbacks can pass this.
 */
class FragmentTransmitter(fragment: AbstractPostFragment?) : BaseFragmentTransmitter<AbstractPostFragment>(fragment)
