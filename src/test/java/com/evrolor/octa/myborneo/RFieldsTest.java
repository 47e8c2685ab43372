/*
 * Reads every compiled class under target/classes with ASM, records the fields declared by R$
 * inner classes, and records each field instruction in other classes whose owner is such a class.
 * Each referenced owner.field is then looked up among the declared ones, and any missing one is
 * reported with a class that reads it. The test also requires more than 1000 references, so a
 * wrong or empty directory cannot pass with nothing to check.
 */
package com.evrolor.octa.myborneo;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Plain JUnit (no Robolectric): every R field that any class in target/classes (app or unpacked AAR)
 * reads must exist in the generated R classes, else that code dies with NoSuchFieldError at run time.
 * Catches AAR versions whose R.txt the merged resource table does not cover. Uses ASM, which
 * Robolectric brings.
 */
public class RFieldsTest {
    @Test
    public void everyReferencedRFieldExists() throws Exception {
        // A relative path, resolved against the JVM's working directory, so the test has to run
        // from the module root.
        Path root = Paths.get("target/classes");
        Map<String, Set<String>> defined = new HashMap<>();
        Map<String, String> used = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(root)) {
            files = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path p : files) {
            ClassReader cr = new ClassReader(Files.readAllBytes(p));
            String name = cr.getClassName();
            // Matches internal names such as com/x/R$id or com/x/R$styleable, but neither com/x/R
            // nor a suffix with capitals such as R$Id.
            boolean isR = name.matches(".*/R\\$[a-z]+");
            cr.accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public FieldVisitor visitField(int acc, String n, String d, String sig, Object v) {
                    // Only R classes contribute declared names, and a name is kept whatever its
                    // access or type.
                    if (isR) defined.computeIfAbsent(name, k -> new HashSet<>()).add(n);
                    return null;
                }

                @Override
                public MethodVisitor visitMethod(int acc, String mn, String md, String sig, String[] ex) {
                    return new MethodVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitFieldInsn(int op, String owner, String fn, String fd) {
                            // An R class reading its own fields is skipped. used keeps one reader
                            // per field, the last class visited, so the report names only one of
                            // them.
                            if (owner.matches(".*/R\\$[a-z]+") && !owner.equals(name)) used.put(owner + "." + fn, name);
                        }
                    };
                }
            }, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        }
        List<String> missing = new ArrayList<>();
        used.forEach((ref, user) -> {
            // Splits at the last dot, so "com/x/R$id.button" gives owner com/x/R$id and field
            // button. An owner with no declared fields at all counts every reference to it as
            // missing.
            String owner = ref.substring(0, ref.lastIndexOf('.'));
            Set<String> d = defined.get(owner);
            if (d == null || !d.contains(ref.substring(ref.lastIndexOf('.') + 1))) missing.add(ref + " (read by " + user + ")");
        });
        System.out.println("RFieldsTest: " + used.size() + " R fields referenced, " + missing.size() + " missing");
        // Guards against an empty or partial build, which would find no missing fields.
        assertTrue(used.size() > 1000);
        assertTrue("R fields missing: " + missing, missing.isEmpty());
    }
}
