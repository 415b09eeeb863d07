package com.galvimex.utils.anims;

/**
 * A damped spring that moves a position toward a target over time. springiness is the spring
 * stiffness (1/s²) and damping the damping ratio: below 1 the position overshoots a little before
 * it settles.
 */
public class Dynamics {

    private static final float REST_TOLERANCE = 0.01f;

    /** Longest time step taken at once (ms), so a late frame cannot make the spring diverge. */
    private static final long MAX_STEP_MS = 50;

    private final float mSpringiness;

    private final float mDamping;

    private float mPosition;

    private float mVelocity;

    private float mTarget;

    private long mLastTime;

    public Dynamics(float springiness, float damping) {
        mSpringiness = springiness;
        mDamping = damping;
    }

    /**
     * Jumps to position, at rest.
     */
    public void setPosition(float position, long now) {
        mPosition = position;
        mVelocity = 0;
        mLastTime = now;
    }

    public void setTargetPosition(float target, long now) {
        mTarget = target;
        mLastTime = now;
    }

    public void update(long now) {
        final float dt = Math.min(now - mLastTime, MAX_STEP_MS) / 1000f;
        mLastTime = now;
        final float acceleration = mSpringiness * (mTarget - mPosition)
                - 2 * mDamping * (float) Math.sqrt(mSpringiness) * mVelocity;
        mVelocity += acceleration * dt;
        mPosition += mVelocity * dt;
        if (Math.abs(mVelocity) < REST_TOLERANCE && Math.abs(mTarget - mPosition) < REST_TOLERANCE) {
            mPosition = mTarget;
            mVelocity = 0;
        }
    }

    public boolean isAtRest() {
        return mVelocity == 0 && mPosition == mTarget;
    }

    public float getPosition() {
        return mPosition;
    }
}
