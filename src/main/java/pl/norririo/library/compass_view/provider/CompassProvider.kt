/*
 * On each sensor event, combines the latest accelerometer and magnetometer readings into a
 * rotation matrix. From it, the azimuth goes to a callback in degrees from 0 to 360. Readings
 * arrive only between register and unregister, with both sensors sharing this one listener.
 * Accuracy changes are reported only for the magnetometer.
 */
package pl.norririo.library.compass_view.provider

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Reads the accelerometer and the magnetometer while registered and reports the heading (the angle
 * of the device's top clockwise from north, 0 to 360 degrees) and the magnetometer's accuracy.
 */
class CompassProvider(
    context: Context,
    private val northAngleCallback: (Float) -> Unit,
    private val sensorAccuracyChanged: (SensorAccuracy) -> Unit
) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val gravity = FloatArray(3)
    private val geomagnetic = FloatArray(3)

    fun register() {
        for (type in intArrayOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD)) {
            // A sensor the device lacks is skipped; without both, no heading is ever reported.
            sensorManager.getDefaultSensor(type)?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        }
    }

    fun unregister() = sensorManager.unregisterListener(this)

    override fun onSensorChanged(event: SensorEvent) {
        // Each event overwrites only its own sensor's buffer. Until both are filled,
        // getRotationMatrix fails and no heading is reported.
        event.values.copyInto(if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) gravity else geomagnetic, 0, 0, 3)
        val rotation = FloatArray(9)
        if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            val azimuth = Math.toDegrees(SensorManager.getOrientation(rotation, FloatArray(3))[0].toDouble())
            // Maps the -180 to 180 azimuth into 0 to 360; for example, -90 becomes 270.
            northAngleCallback(((azimuth + 360) % 360).toFloat())
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (sensor.type == Sensor.TYPE_MAGNETIC_FIELD)
            sensorAccuracyChanged(SensorAccuracy.values()[accuracy.coerceIn(0, 3)])
    }
}
