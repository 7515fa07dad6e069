/*
 * Wraps a FragmentManager to remove fragments by tag, pop the back stack and run add or replace
 * transactions described by a fluent Builder. A caller gets a Builder from builder(), sets the
 * fragment, container and back-stack options, and build() hands it back to the private open(),
 * which runs the transaction. Every fragment opened this way is tagged with its runtime class
 * name, so removeByTag and the addIfNotExist check can find it by that name. The Context is used
 * only to instantiate fragments from a class.
 */
package io.dalralor.skeleton.util.navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class FragmentController {
    private FragmentManager supportFragmentManager;
    private Context context;


    public FragmentController(AppCompatActivity activity, Context context) {
        this.supportFragmentManager = activity.getSupportFragmentManager();
        this.context = context;
    }

    public FragmentController(FragmentManager supportFragmentManager, Context context) {
        this.supportFragmentManager = supportFragmentManager;
        this.context = context;
    }

    /**
     * Returns true only when a fragment with this tag existed and its removal was committed; the
     * tag lookup runs twice, once to test and once to remove. commit() is asynchronous, so the
     * fragment may still be attached when this returns.
     */
    public boolean removeByTag(String fragmentTag) {
        if (supportFragmentManager.findFragmentByTag(fragmentTag) != null) {
            supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentByTag(fragmentTag)).commit();
            return true;
        }
        return false;
    }

    public FragmentManager getFragmentManager() {
        return supportFragmentManager;
    }

    public Builder builder(){
        return new Builder(this);
    }

    private void open(Builder builder) {

        // The check is skipped when no class was set, so a builder holding only an instance never
        // takes this early return; for example add(MyFragment.class).addIfNotExist() does nothing
        // while an earlier MyFragment is still in the manager under its class-name tag.
        if (builder.addIfNotExist && builder.fragmentClass != null) {
            if (supportFragmentManager.findFragmentByTag(builder.fragmentClass.getName()) != null) {
                return;
            }
        }

        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Fragment fragment;
        // An instance set on the builder wins over a class, even one set later; with neither set,
        // fragmentClass.getName() throws NullPointerException.
        if (builder.fragment != null) {
            fragment = builder.fragment;
        } else {
            // parameters become the new fragment's arguments only here, so args() has no effect on
            // a fragment passed as an instance.
            fragment = Fragment.instantiate(context, builder.fragmentClass.getName(), builder.parameters);
        }

        if (builder.add) {

            // For a class-built fragment this tag equals fragmentClass.getName(), matching the
            // lookup in the addIfNotExist check.
            transaction.add(builder.containerId, fragment, fragment.getClass().getName());

        } else {

            transaction.replace(builder.containerId, fragment, fragment.getClass().getName());
        }
        // Back-stack entries are on by default; backStackName stays null unless set, and
        // popBackStack(String) can later unwind to that name.
        if (builder.addToBackStack) {

            transaction.addToBackStack(builder.backStackName);

        }

        transaction.commit();

    }

    public void popBackStack() {
        supportFragmentManager.popBackStack();
    }

    public void popBackStack(String name) {
        // POP_BACK_STACK_INCLUSIVE pops the named entry too, not only the entries above it.
        supportFragmentManager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Inner class, so each Builder belongs to a FragmentController; the defaults give a replace
     * into container 0 that is added to the back stack.
     */
    public class Builder {
        Class<? extends Fragment> fragmentClass;
        int containerId;
        boolean add = false;
        boolean addToBackStack = true;
        boolean addIfNotExist = false;
        String backStackName = null;
        Bundle parameters = null;
        Fragment fragment = null;
        FragmentController fragmentController;

        public Builder(FragmentController fragmentController) {
            this.fragmentController = fragmentController;
        }

        public Builder replace(Class<? extends Fragment> fragment) {
            this.fragmentClass = fragment;
            this.add = false;
            return this;
        }

        public Builder replace(Fragment fragment) {
            this.fragment = fragment;
            this.add = false;
            return this;
        }

        public Builder replace(Class<? extends Fragment> fragment, Bundle args) {
            this.fragmentClass = fragment;
            this.parameters = args;
            this.add = false;
            return this;
        }

        public Builder add(Class<? extends Fragment> fragment) {
            this.fragmentClass = fragment;
            this.add = true;
            return this;
        }

        public Builder add(Fragment fragment) {
            this.fragment = fragment;
            this.add = true;
            return this;
        }

        public Builder into(int containerId) {
            this.containerId = containerId;
            return this;
        }

        public Builder skipBackStack() {
            this.addToBackStack = false;
            return this;
        }

        public Builder addIfNotExist() {
            this.addIfNotExist = true;
            return this;
        }

        public Builder backStackName(String name) {
            this.backStackName = name;
            return this;
        }

        public Builder args(Bundle bundle) {
            this.parameters = bundle;
            return this;
        }

        /**
         * Sets class and container in one call and skips the back stack; add is left as it is, so
         * this replaces unless add(...) was called first.
         */
        public Builder insert(Class<? extends Fragment> fragment, int into) {
            this.fragmentClass = fragment;
            this.containerId = into;
            this.addToBackStack = false;
            return this;
        }

        public void build() {
            fragmentController.open(this);
        }

    }

}
