/*
 * Sends the NINE key into the view's inputFlow() from a coroutine.
 */
package ch.b3nz.lucidity.ui

import ch.b3nz.lucidity.ui.PinNumpadView.InputType

suspend fun PinNumpadView.emitNine() = inputFlow().emit(InputType.NINE)
