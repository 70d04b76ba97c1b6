/*
 * Builds an Axis from Axis.Settings by passing ten getter values into the matching setters, then
 * returns the same Axis instance so the call can be chained.
 */
package unnamed;

/**
 *  Copies {@link Axis.Settings} values onto an {@link Axis}.
 */
public abstract class AxisSettingsApplier {
	public static Axis applyAxisSettings(final Axis.Settings self, final Axis axis) {
		axis.setVisible(self.isVisible());
		axis.setTitle(self.getTitle());
		axis.setMin(self.getMin());
		axis.setMax(self.getMax());
		axis.setUnit(self.getUnit());

		axis.setScale(self.getScaleModeT());
		axis.setFormat(self.getAxisFormatT());
		axis.setSize(self.getSize());
		axis.setPosition(self.getPosition());
		axis.setStep(self.getStep());
		return axis;
	}
}
