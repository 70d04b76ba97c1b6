/*
 * Emits FORGOT, the one non-digit input here, into the numpad's inputFlow().
 */
package ch.b3nz.lucidity.ui

import ch.b3nz.lucidity.ui.PinNumpadView.InputType

suspend fun PinNumpadView.emitForgot() = inputFlow().emit(InputType.FORGOT)
