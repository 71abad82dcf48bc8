/*
 * Inflates the discover page's artist layout and fills its container with a
 * MainDiscoverArtistChildFragment created for type -1. The page itself holds no state and handles
 * no events.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.yishuxiyi.R;

/**
 * 发现-艺术家。Shows the artist grid of MainDiscoverArtistChildFragment for type -1, which asks
 * the server for artists of every type; the app names no narrower artist type.
 */
public class MainDiscoverArtistFragment extends Fragment {

    /**
     * Each call makes a new fragment with no arguments.
     */
    public static MainDiscoverArtistFragment getInstance() {
        return new MainDiscoverArtistFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_artist, container, false);
        // The child fragment manager keeps the grid inside this page, and replace() swaps out
        // any grid restored with it.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.discover_artist_container, MainDiscoverArtistChildFragment.getInstance(-1))
                .commit();
        // commit() only schedules the transaction, so the child grid is added after onCreateView
        // returns, once the container is part of this fragment's view.
        return view;
    }
}
