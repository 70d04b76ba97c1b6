/*
 * Sends the FOUR key into inputFlow(), so it can only be called from a coroutine.
 */
package ch.b3nz.lucidity.ui

import ch.b3nz.lucidity.ui.PinNumpadView.InputType

suspend fun PinNumpadView.emitFour() = inputFlow().emit(InputType.FOUR)
