package pl.norririo.treespot.core.database

/**
 * The base class for database entery.
 * It stores ID of an entry and custom attributes. Values from custom attributes can be null.
 **/
abstract class Entity(
        @Transient
        open val id: Int,
        @Transient
        open val customAttributes: HashMap<String, Any?> = hashMapOf()
) {
    /**
     * Equality and hash use only id, so entities with the same id match even when their
     * customAttributes differ.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is Entity -> this.id == other.id
            else -> false
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
