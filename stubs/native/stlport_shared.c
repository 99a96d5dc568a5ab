/* Stand-in for the C++ runtime library that the engine loads first; it holds nothing. */
typedef int stlport_shared_placeholder; /* keeps the translation unit non-empty for -pedantic */
