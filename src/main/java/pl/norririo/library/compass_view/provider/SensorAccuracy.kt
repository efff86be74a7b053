package pl.norririo.library.compass_view.provider

/**
 * The magnetometer's accuracy, in the order of SensorManager's SENSOR_STATUS values (0 to 3).
 */
enum class SensorAccuracy {
    UNRELIABLE, LOW, MEDIUM, HIGH
}
