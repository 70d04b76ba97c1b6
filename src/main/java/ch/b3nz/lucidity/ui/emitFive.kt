/*
 * Sends the FIVE key into inputFlow() from a coroutine, like the other digit helpers.
 */
package ch.b3nz.lucidity.ui

import ch.b3nz.lucidity.ui.PinNumpadView.InputType

suspend fun PinNumpadView.emitFive() = inputFlow().emit(InputType.FIVE)
