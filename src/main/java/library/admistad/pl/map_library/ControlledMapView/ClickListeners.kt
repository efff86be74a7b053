package library.admistad.pl.map_library.ControlledMapView

/** The types ControlledMapView holds for polyline and polygon clicks. */
interface OnPolylineClickListener

interface OnPolygonsClickListener
