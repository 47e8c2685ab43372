/*
 * Wraps one non-null object as a Glide cache key, so two keys match exactly when the wrapped
 * objects are equal.
 */
package app.cache;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

public final class ObjectKey implements Key {

 public final Object object;

 public ObjectKey(Object object) {
  Preconditions.checkNotNull(object);
  this.object = object;
 }

 @Override
 public final void updateDiskCacheKey(MessageDigest messageDigest) {
  // The disk key hashes only toString(), so unequal objects that print the same text share one
  // disk cache entry.
  messageDigest.update(object.toString().getBytes(Key.CHARSET));
 }

 @Override
 public final boolean equals(Object o) {
  if (o instanceof ObjectKey) {
   ObjectKey other = (ObjectKey) o;
   return object.equals(other.object);
  }
  return false;
 }

 @Override
 public final int hashCode() {
  return object.hashCode();
 }

 @Override
 public final String toString() {
  return "ObjectKey{" + "object=" + object + '}';
 }
}
