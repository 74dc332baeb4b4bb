/*
 * Coordinate accessors that Point.getArea uses to bound located points.
 */
package com.zalnolia.bankps;

interface PointInterface {

        boolean hasLocation();

        int lat();

        int lon();
    }
