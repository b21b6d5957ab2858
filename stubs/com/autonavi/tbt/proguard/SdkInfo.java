/** Stand-in for the navigation SDK's SdkInfo (not served here): name, version, product and packages of the SDK. */
package com.autonavi.tbt.proguard;

final class SdkInfo {
    final String name;
    final String version;
    final String product;
    final String packages;

    private SdkInfo(SdkInfoBuilder builder) {
        name = builder.name;
        version = builder.version;
        product = builder.product;
        packages = builder.packages;
    }

    static final class SdkInfoBuilder {
        private final String name;
        private final String version;
        private final String product;
        private String packages;

        SdkInfoBuilder(String name, String version, String product) {
            this.name = name;
            this.version = version;
            this.product = product;
        }

        SdkInfoBuilder a(String packages) {
            this.packages = packages;
            return this;
        }

        SdkInfo a() throws AmapException {
            return new SdkInfo(this);
        }
    }
}
