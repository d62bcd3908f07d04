package com.ixbeza.shadeedapp;

import p2.ContentRepository;

/**
 * Callback for the hero "My List" action. The toast is shown by the caller, so nothing is done
 * when the favourite has been stored.
 */
public class IxbezaFavCb implements ContentRepository.Callback {
    @Override
    public void onDone() {}
}
