/*
 * Routes an object handed to inject to the argument injection of its fragment's builder;
 * ParkopediaDetailsFragment is the one type recognised here, and any other object passes through
 * with nothing done.
 */
package com.hannesdorfmann.fragmentargs;

import hu.qualaza.android.screens.parkopedia.fragment.ParkopediaDetailsFragment;
import hu.qualaza.android.screens.parkopedia.fragment.ParkopediaDetailsFragmentBuilder;

/**
 * The injector FragmentArgs.inject looks up by this name: it hands each fragment with arguments to
 * its builder's injectArguments.
 */
public final class AutoFragmentArgInjector implements FragmentArgsInjector {

  @Override
  public void inject(Object target) {
    if (target instanceof ParkopediaDetailsFragment) {
      ParkopediaDetailsFragmentBuilder.injectArguments((ParkopediaDetailsFragment) target);
    }
  }
}
