/*
 * Abstract base that carries the Application, used as the type bound for ModulesInitializator.
 */
package pl.norririo.treespot.core.configuration

import android.app.Application

abstract class Initializator(val app: Application)
