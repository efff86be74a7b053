package pl.norririo.treespot.core.singleton

/**
 * A class that can lazily create and handle a single instance of something. In this case the
 * creator is a function and the created class is T and requires arg A
 */
open class SimpleSingletonHolder<out T: Any, in A>(creator: (A) -> T) {
    @Volatile
    private var instance: T? = null
    private var creator: ((A) -> T)? = creator

    open fun getInstance(arg: A): T {
        // Double-checked locking: the volatile read skips the lock once set, and the second check
        // inside the lock makes creator run only once.
        return instance ?: synchronized(this) {
            instance ?: creator!!(arg).also { instance = it }
        }
    }

    /**
     * Always runs creator and replaces the cached instance, even if one already exists.
     */
    fun createNewInstance(arg: A): T {
        return synchronized(this) {
            creator!!(arg).also { instance = it }
        }
    }
}
