package library.admistad.pl.map_library.Clustering

/**
 * An item put on the map as a marker, alone or in a cluster.
 */
interface ClusterItem {
    val latitude: Double
    val longitude: Double
    val title: String?
    val snippet: String?
}
