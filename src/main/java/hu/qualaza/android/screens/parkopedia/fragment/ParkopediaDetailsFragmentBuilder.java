/*
 * Packs the car position and the parking item into an arguments bundle for
 * ParkopediaDetailsFragment, and later reads them back into its fields. A caller builds the
 * fragment through the constructor and build, or through the static factory. injectArguments then
 * checks the bundle and assigns the two fields.
 */
package hu.qualaza.android.screens.parkopedia.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import hu.qualaza.android.data.model.ParkopediaItem;

public final class ParkopediaDetailsFragmentBuilder {
  /**
   * The same bundle is passed on every build call, so all fragments built from one builder
   * instance share it.
   */
  private final Bundle mArguments = new Bundle();

  public ParkopediaDetailsFragmentBuilder(@NonNull LatLng carPosition,
      @NonNull ParkopediaItem parkopediaItem) {
    mArguments.putParcelable("carPosition", carPosition);
    mArguments.putParcelable("parkopediaItem", parkopediaItem);
  }

  /**
   * Creates an instance of {@link ParkopediaDetailsFragment}
   */
  @NonNull
  public static ParkopediaDetailsFragment newParkopediaDetailsFragment(
      @NonNull LatLng carPosition, @NonNull ParkopediaItem parkopediaItem) {
    return new ParkopediaDetailsFragmentBuilder(carPosition, parkopediaItem)
        .build();
  }

  /**
   * Injects the Arguments that have been put previously into the {@code Bundle} args
   * of the {@link ParkopediaDetailsFragment}
   */
  public static final void injectArguments(@NonNull ParkopediaDetailsFragment target) {
    Bundle args = target.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this "
        + "Fragment with the corresponding FragmentArgs Builder? ");
    }
    // Each key must match the one written in the constructor. A missing key or a missing bundle
    // throws instead of leaving the field null.
    if (!args.containsKey("parkopediaItem")) {
      throw new IllegalStateException("required argument parkopediaItem is not set");
    }
    target.parkopediaItem = (ParkopediaItem) args.getParcelable("parkopediaItem");
    if (!args.containsKey("carPosition")) {
      throw new IllegalStateException("required argument carPosition is not set");
    }
    target.carPosition = (LatLng) args.getParcelable("carPosition");
  }

  @NonNull
  public ParkopediaDetailsFragment build() {
    ParkopediaDetailsFragment fragment = new ParkopediaDetailsFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends ParkopediaDetailsFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
