/*
 * Moves one float value toward a target with a damped spring. Each advance call reduces velocity
 * by friction, adds force times the remaining distance, and then moves the value. The spring
 * counts as stopped once both the current and the previous value are within one step size of the
 * target. Every setter marks the step size for recomputation.
 */
package com.weldabex.module.tuibo.view;

public class DampedSpring {
	private static final float EPSILON = 0.001f;
	
	private float acceleration;
	private float current;
	private float force;
	private boolean dirty;
	private float friction;
	private float previous;
	private float start;
	private float stepSize;
	private float target;
	private float velocity;

	public DampedSpring(float start, float target, float speed, float smoothness) {
		this.velocity = 0.0f;
		this.acceleration = 0.0f;
		this.dirty = true;

		this.start = start;
		this.target = target;
		this.friction = (0.5f * speed);
		this.force = 0.3f * smoothness;

		this.current = start;
		this.previous = start;
	}

	private float computeStepSize() {
		if (dirty) {
			// Step size is the start-to-target distance times friction divided by 80; for 0 to 100
			// with speed 0.17 (friction 0.085) it is 0.10625. Start never changes, so after
			// retargeting the distance is still measured from the original start.
			stepSize = Math.abs(start - target) / (80.0f / friction);
			stepSize = stepSize >= EPSILON ? stepSize : EPSILON;
			this.dirty = false;
		}
		return stepSize;
	}

	public float getStart() {
		return start;
	}

	public float advance() {
		velocity *= (1.0f - friction);
		acceleration = (target - current) * force;
		velocity += acceleration;

		// When stopped, returns the exact target and leaves current unchanged.
		if (!isMoving()) {
			// Ensure target value is returned
			return target;
		}

		previous = current;
		current += velocity;
		return current;
	}

	public boolean isMoving() {
		// Still moving while the current or the previous value is farther
		// than one step from the target
		float cd = Math.abs(current - target);
		float pd = Math.abs(previous - target);
		return cd > computeStepSize() || pd > computeStepSize();
	}

	public void setFriction(float friction) {
		this.friction = (0.5f * friction);
		this.dirty = true;
	}

	public void setForce(float force) {
		this.force = 0.3f * force;
		this.dirty = true;
	}

	public void setTarget(float end) {
		this.target = end;
		this.dirty = true;
	}
}
