/*
 * Pairs a status string with a list of SimpleNews summaries.
 */
package pl.norririo.treespot.treespotframework.news

class NewsJson(val status: String, val news: List<SimpleNews>)
