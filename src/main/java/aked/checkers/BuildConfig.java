package aked.checkers;

public final class BuildConfig
{
    public final static boolean DEBUG = false;
}
