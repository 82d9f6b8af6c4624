/*
 * Carries a URL for the promote fragment and, when run, passes it to the fragment's logIn through
 * the loader that owns this runnable.
 */
package com.lorrono.baodiantv;

class PromoteUrlRunnable implements Runnable {
    final PromoteUrlFragment.Loader owner;
    final String url;

    PromoteUrlRunnable(PromoteUrlFragment.Loader owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        owner.fragment.logIn(url);
    }
}
