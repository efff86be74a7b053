package pl.norririo.treespot.core.base.postableFragment

/**
 * Binds F to AbstractPostFragment so its lifecycle callbacks can pass this.
 */
class FragmentTransmitter(fragment: AbstractPostFragment?) : BaseFragmentTransmitter<AbstractPostFragment>(fragment)

/**
 * Posts method to this fragment's onViewCreatedTransmitter and returns the fragment.
 */
inline fun <reified T : AbstractPostFragment> T.onViewCreatedTransmitter(noinline method: T.() -> Unit): T =
    apply { onViewCreatedTransmitter.execute(method) }
