package de.raltatia.whatsinthefoto.animator;

import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks all do nothing; subclasses override the ones they need.
 */
public class AnimatorAdapter extends AnimatorListenerAdapter {
}
