/*
 * Declares the single shared database manager, which takes all its behaviour from
 * AbstractDatabaseManager.
 */
package pl.norririo.framework.database

import pl.norririo.treespot.core_database.databaseManager.AbstractDatabaseManager

object TreespotDatabaseManager : AbstractDatabaseManager() {
}
