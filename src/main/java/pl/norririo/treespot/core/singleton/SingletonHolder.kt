package pl.norririo.treespot.core.singleton

/**
 * A class that can lazily create and handle a single instance of something. In this case the
 * creator is a function and the created class is T and requires arg A
 */
open class SingletonHolder<out T: Any, in A>(creator: (A) -> T): SimpleSingletonHolder<T, A>
(creator) {
    @Volatile
    private var arg: A? = null
    private var creator: ((A) -> T)? = creator

    /**
     * Remembers the latest arg for getPreparedInstance; arg only affects the instance on first
     * creation.
     */
    override fun getInstance(arg: A): T {
        this.arg = arg
        return super.getInstance(arg)
    }

    /**
     * Throws unless prepareInstance or getInstance was called first with a non-null arg.
     */
    fun getPreparedInstance(): T {
        return arg?.let {
            getInstance(it)
        } ?: throw ExceptionInInitializerError("Singleton holder wasn't prepared!")
    }

    fun prepareInstance(arg: A) {
        synchronized(this) {
            this.arg = arg
        }
    }
}
