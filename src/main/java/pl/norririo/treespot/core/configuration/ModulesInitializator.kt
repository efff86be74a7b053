/*
 * Contract for module setup from an Initializator. initialize returns a ModulesInitializator, so
 * calls can be chained.
 */
package pl.norririo.treespot.core.configuration

interface ModulesInitializator<out T: Initializator> {

    fun initialize(initializator: @UnsafeVariance T): ModulesInitializator<T>
}
