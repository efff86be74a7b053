/*
 * Loads the integer parameter rows of one item, whose id is fixed at construction. It builds SQL
 * with IntParamSqlBuilder and passes it to the base Repository's query-and-convert helpers, which
 * return RxJava Singles of IntParam.
 */
package pl.norririo.treespot.treespotframework.repository

import io.reactivex.Single
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.sqlBuilder.IntParamSqlBuilder
import pl.norririo.treespot.core_database.converterSystem.Converter
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.treespotframework.converters.IntParamConverter
import pl.norririo.treespot.treespotframework.entities.IntParam

class IntParamRepository(
    val itemId: Int,
    converter: Converter<IntParam> = IntParamConverter()
) : Repository<IntParam>(converter, TreespotDatabaseManager) {

    private val intParamSqlBuilder = IntParamSqlBuilder()

    /**
     * Both filters are equality tests. Here only itemId restricts rows, so every parameter of the
     * item comes back in one list.
     */
    fun loadParams(): Single<List<IntParam>> {
        return getAndConvertItems(intParamSqlBuilder.withItemId().withParamId().withValue()
                .filterByItemId {
                    FilterOption.EQ(it, itemId) }
                .buildSql())
    }

    /**
     * Also filters by paramId, expecting one row, which is returned through getAndConvertItem.
     */
    fun loadParam(paramId: Int): Single<IntParam> {
        return getAndConvertItem(intParamSqlBuilder.withItemId().withParamId().withValue()
                .filterByItemId {
                    FilterOption.EQ(it, itemId)
                }
                .filterByParamId {
                    FilterOption.EQ(it, paramId)
                }
                .buildSql())
    }
}
