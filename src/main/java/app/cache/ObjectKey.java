package app.cache;

import java.security.MessageDigest;

import app.check.Checks;
import app.key.CacheKey;

public final class ObjectKey implements CacheKey {

 public final Object object;

 /**
  * Null is rejected, so equals, hashCode and toString never meet a null object.
  */
 public ObjectKey(Object object) {
  Checks.checkNotNull(object);
  this.object = object;
 }

 @Override
 public final void updateDigest(MessageDigest messageDigest) {
  // The digest depends on toString, so equal objects must give equal strings.
  messageDigest.update(object.toString().getBytes(CacheKey.CHARSET));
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
