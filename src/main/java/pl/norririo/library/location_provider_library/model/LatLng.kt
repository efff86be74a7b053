/*
 * Holds a mutable latitude and longitude pair with data-class value equality.
 */
package pl.norririo.library.location_provider_library.model

data class LatLng(var latitude: Double,
                  var longitude: Double)
