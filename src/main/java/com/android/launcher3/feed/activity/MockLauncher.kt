/*
 * Empty AppCompatActivity with no launcher behavior of its own.
 */
package com.android.launcher3.feed.activity

import androidx.appcompat.app.AppCompatActivity

class MockLauncher: AppCompatActivity()
