package com.selravel.savetime;

public final class ResourceUtils extends ResourceBase {

    /**
     * The private constructor prevents instances, so only the static method is usable.
     */
    private ResourceUtils() {
    }

    @DoNotInline
    public static int resolve(int resId) {
        return ResourceResolver.resolve(resId);
    }
}
