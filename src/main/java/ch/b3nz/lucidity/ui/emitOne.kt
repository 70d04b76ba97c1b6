/*
 * Sends the ONE key into the view's inputFlow() from a coroutine.
 */
package ch.b3nz.lucidity.ui

import ch.b3nz.lucidity.ui.PinNumpadView.InputType

suspend fun PinNumpadView.emitOne() = inputFlow().emit(InputType.ONE)
