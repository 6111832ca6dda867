/*
 * Stand-in for the Epic Online Services native library libEOSSDK (stubs/): the code only loads it,
 * so it is empty.
 */
