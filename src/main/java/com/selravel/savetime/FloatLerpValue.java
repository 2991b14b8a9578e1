package com.selravel.savetime;

public class FloatLerpValue extends ValueProperty<Float> {
    public FloatLerpValue() {
    }

    public FloatLerpValue(@NonNull Float staticValue) {
        super(staticValue);
    }

    /**
     * Returns the interpolated keyframe value plus the static value. A null static value therefore
     * throws on every frame.
     */
    @Override
    public Float interpolate(InterpolationState<Float> state) {
        return MathUtils.lerp(
                state.getStartValue(),
                state.getEndValue(),
                state.getInterpolatedKeyframeProgress())
                + getStaticValue(state);
    }

    /**
     * Ignores state and reads only the stored value.
     */
    public Float getStaticValue(InterpolationState<Float> state) {
        if (this.value != null) {
            return (Float) this.value;
        }
        throw new IllegalArgumentException(
                "You must provide a static value in the constructor , call setValue, or override getValue."
        );
    }
}
