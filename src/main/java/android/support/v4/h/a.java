package android.support.v4.h;

/**
 * The lock that guards SimpleArrayMap's static array caches.
 */
class a {
}
