// Stand-in for the maker's DensityUtils (com.pingxundata.pxmeta): the same thing as DensityUtil.
package com.pingxundata.pxmeta.utils;

public class DensityUtils extends DensityUtil {
}
