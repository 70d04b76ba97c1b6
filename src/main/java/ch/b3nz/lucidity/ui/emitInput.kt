/*
 * Emits whatever InputType the caller passes into inputFlow(), so the key is chosen at runtime.
 */
package ch.b3nz.lucidity.ui

import ch.b3nz.lucidity.ui.PinNumpadView.InputType

suspend fun PinNumpadView.emitInput(inputType: InputType) = inputFlow().emit(inputType)
