/*
 * Holds an integer rectangle in longitude and latitude units. It maps coordinates to pixels, pans,
 * zooms, merges, intersects and tests containment, and it saves or loads its four bounds through
 * data streams. The four-argument constructor swaps values so that min is never above max. assign
 * and load store values exactly as given.
 */
package com.zalnolia.bankps;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class BoundingBox implements Parcelable
{
    public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.mData);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public BoundingBox createFromParcel(Parcel in) {
			return new BoundingBox(in);
		}

		public BoundingBox[] newArray(int size) {
			return new BoundingBox[size];
		}
	};
	private int mData;

	private BoundingBox(Parcel in) {
		this.mData = in.readInt();
	}
   /**
    * All four bounds start at Integer.MIN_VALUE, so both spans are 0 and isEmpty is true until
    * assign or load runs.
    */
   public BoundingBox()
   {
      maxLat_ = minLat_ = maxLon_ = minLon_ = Integer.MIN_VALUE;
   }
   /**
    * Example: (10, 5, 2, 8) gives longitude 2 to 10 and latitude 5 to 8.
    */
   public BoundingBox(int minLon, int minLat, int maxLon, int maxLat)
   {
      minLon_ = minLon;
      minLat_ = minLat;
      maxLon_ = maxLon;
      if (minLon_ > maxLon_) {
         int tmp = maxLon_; maxLon_ = minLon_; minLon_ = tmp;
      }
      maxLat_ = maxLat;
      if (minLat_ > maxLat_) {
        int tmp = maxLat_; maxLat_ = minLat_; minLat_ = tmp;
     }
   }
   public BoundingBox copy()
   {
      return new BoundingBox(minLon_,minLat_,maxLon_,maxLat_);
   }
   public String toString()
   {
      return "("+minLon_+","+minLat_+","+maxLon_+","+maxLat_+")";
   }
   public int minLat()
   {
      return minLat_;
   }
   public int minLon()
   {
      return minLon_;
   }
   public int maxLat()
   {
      return maxLat_;
   }
   public int maxLon()
   {
      return maxLon_;
   }
   /**
    * Integer division truncates: bounds 3 and 4 give a centre of 3.
    */
   public int centerLon()
   {
      return (maxLon_+minLon_)/2;
   }
   public int centerLat()
   {
      return (maxLat_+minLat_)/2;
   }
   public int lonLen()
   {
      return maxLon_-minLon_;
   }
   public int latLen()
   {
      return maxLat_-minLat_;
   }
   /**
    * Multiplies before dividing to keep precision. Example: a span of 1000, 50 pixels and a width
    * of 200 give 250. A width of 0 throws ArithmeticException.
    */
   public int pixelsToLon(int numPixels, int screenWidth)
   {
      int len = (lonLen()*numPixels/screenWidth);
      return len;
   }
   public int pixelsToLat(int numPixels, int screenHeight)
   {
      int len = (latLen()*numPixels/screenHeight);
      return len;
   }
   /**
    * True only when both spans are zero; a box with zero width but some height is not empty.
    */
   public boolean isEmpty()
   {
      return (maxLon_-minLon_)==0 && (maxLat_-minLat_)==0;
   }
   public void assign(BoundingBox bbox)
   {
      minLon_ = bbox.minLon_;
      minLat_ = bbox.minLat_;
      maxLon_ = bbox.maxLon_;
      maxLat_ = bbox.maxLat_;
   }
   public void assign(int minLon, int minLat, int maxLon, int maxLat)
   {
      minLon_ = minLon;
      minLat_= minLat;
      maxLon_= maxLon;
      maxLat_= maxLat;
   }
   /**
    * Maps minLon..maxLon linearly onto 0..plen, in long so the product cannot overflow int.
    * Example: minLon 100, span 200, lon 150 and plen 480 give 50*480/200 = 120. A zero span throws
    * ArithmeticException.
    */
   public int lonToX(int lon, int plen)
   {
      long marginX = (lon - minLon_);
      long multX = marginX * plen;
      long lonlenX = (long)lonLen();
      return (int)(multX / lonlenX);
   }
   /**
    * Flips the axis so maxLat maps to 0 and minLat to plen, rounding by half the span. Example:
    * minLat 0, span 200, lat 50 and plen 480 give (24000+100)/200 = 120, then 480-120 = 360.
    */
   public int latToY(int lat, int plen)
   {
      long marginY =  (lat - minLat_);
      long l = marginY * plen;
      long lonlenY = (long)latLen();
      long retToY = plen - ((plen * marginY + lonlenY/2)/lonlenY);
      return (int)retToY;
   }
   /**
    * Grows each bound outward so the box covers both boxes.
    */
   public void merge(BoundingBox b)
   {
      if (minLat_>b.minLat_) {
         minLat_ = b.minLat_;
      }
      if (minLon_>b.minLon_) {
         minLon_ = b.minLon_;
      }
      if (maxLat_<b.maxLat_) {
         maxLat_ = b.maxLat_;
      }
      if (maxLon_<b.maxLon_) {
         maxLon_ = b.maxLon_;
      }
   }
   public boolean isSame(BoundingBox b)
   {
      return minLon_ == b.minLon_ && maxLon_ == b.maxLon_ && minLat_ == b.minLat_ && maxLat_ == b.maxLat_;
   }
   /**
    * Uses strict comparisons, so boxes that only share an edge do not intersect.
    */
   public boolean intersects(BoundingBox bb)
   {
      return bb.minLon_ < maxLon_ && bb.maxLon_ > minLon_ && bb.minLat_ < maxLat_ && bb.maxLat_ > minLat_;
   }
   /**
    * Disjoint boxes give (0,0,0,0), which isEmpty reports as empty.
    */
   public BoundingBox getIntersection(BoundingBox bb)
   {
      if (intersects(bb))
         return new BoundingBox(Math.max(minLon_,bb.minLon_),Math.max(minLat_,bb.minLat_),
               Math.min(maxLon_,bb.maxLon_),Math.min(maxLat_,bb.maxLat_));
      else
         return new BoundingBox(0,0,0,0);
   }
   /**
    * Half-open test: min bounds are inclusive, max bounds exclusive.
    */
   public boolean contains(int lon, int lat)
   {
      return lon < maxLon_ && lon >= minLon_ && lat < maxLat_ && lat >= minLat_;
   }
   /**
    * Needs strict containment on all four sides, so a box touching an edge, or null, gives false.
    */
   public boolean contains(BoundingBox bbox)
   {
      return (bbox == null )? false : (bbox.minLat() > minLat_ && bbox.minLon() > minLon_ && bbox.maxLat() < maxLat_ && bbox.maxLon() < maxLon_);
   }
   /**
    * Each scroll method shifts both bounds of one axis by the same amount, so the spans stay
    * unchanged.
    */
   public void scrollLeft(int step)
   {
      minLon_ += step;
      maxLon_ += step;
   }
   public void scrollRight(int step)
   {
      minLon_ -= step;
      maxLon_ -= step;
   }
   public void scrollUp(int step)
   {
      minLat_ -= step;
      maxLat_ -= step;
   }
   public void scrollDown(int step)
   {
      minLat_ += step;
      maxLat_ += step;
   }
   /**
    * Each side moves by step/2, so an odd step of 5 shrinks each span by 4.
    */
   public void zoomIn(int step)
   {
      minLat_ += step / 2;
      minLon_ += step / 2;
      maxLat_ -= step / 2;
      maxLon_ -= step / 2;
   }
   public void zoomOut(int step)
   {
      // zoomOut does nothing unless both spans exceed step.
      if (lonLen()>step && latLen()>step) {
         minLat_ -= step / 2;
         minLon_ -= step / 2;
         maxLat_ += step / 2;
         maxLon_ += step / 2;
      }
   }
   /**
    * The write order minLon, minLat, maxLon, maxLat must match load, which reads without swapping.
    */
   void save(DataOutputStream dout) throws IOException
   {
      dout.writeInt(minLon_);
      dout.writeInt(minLat_);
      dout.writeInt(maxLon_);
      dout.writeInt(maxLat_);
   }
   void load(DataInputStream din) throws IOException
   {
      minLon_ = din.readInt();
      minLat_ = din.readInt();
      maxLon_ = din.readInt();
      maxLat_ = din.readInt();
   }

   private int maxLat_;
   private int minLat_;
   private int maxLon_;
   private int minLon_;

}
