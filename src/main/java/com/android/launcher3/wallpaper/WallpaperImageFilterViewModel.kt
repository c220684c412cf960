package com.android.launcher3.wallpaper

import androidx.lifecycle.LiveData

import f.n.q
import f.n.w

import k.a.a.a.a.e.c0
import k.a.a.a.a.e.f0
import k.a.a.a.a.e.i_2
import k.a.a.a.a.e.k0
import k.a.a.a.a.e.o_2
import k.a.a.a.a.e.p_2
import k.a.a.a.a.e.z

import l.m.j_2

class WallpaperImageFilterViewModel : w() {
    private val _wallpaperFilterListLive: q<List<p_2?>>
    private val _currentWallpaperFilterLive: q<p_2?>

    init {
        _wallpaperFilterListLive = q<List<p_2?>>()
        // The first entry is null, so consumers of this list must handle a null filter. The six z
        // entries differ only in their argument, from 30 to 300.
        _wallpaperFilterListLive.value =
            j_2.b(
                null, z(30F), z(60F), z(120F), z(180F), z(240F), z(300F),
                o_2(),
                k0(0.4f),
                i_2(),
                c0(),
                f0()
            )

        // No filter is current until setCurrentWallpaperFilter is called, so the value reads null
        // before then.
        _currentWallpaperFilterLive= q()
    }

    val wallpaperFilterListLive: LiveData<List<p_2?>>
        get() = _wallpaperFilterListLive

    val currentWallpaperFilterLive: LiveData<p_2?>
        get() = _currentWallpaperFilterLive

    fun setCurrentWallpaperFilter(wallpaperFilter: p_2?) {
        _currentWallpaperFilterLive.value = wallpaperFilter
    }
}
