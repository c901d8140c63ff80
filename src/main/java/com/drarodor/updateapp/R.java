package com.drarodor.updateapp;

public final class R {
}
