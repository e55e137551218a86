/*
 * Callbacks for position updates, reset, finish and coded result messages.
 */
package app.events

interface EventListener {
    fun onPositionChanged(position: Int)

    fun reset()

    fun finish()

    fun onResult(code: Int, message: String)
}
