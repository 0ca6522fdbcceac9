#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// Quad of OriaDraw's rounded shapes: UV0 is the local position (origin at the shape's centre),
// UV1 the half size x4, UV2 the radius and the edge x4.
in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV1;
in ivec2 UV2;

out vec4 vertexColor;
out vec2 localPos;
flat out vec2 halfSize;
flat out float radius;
flat out float edge;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    vertexColor = Color;
    localPos = UV0;
    halfSize = vec2(UV1) / 4.0;
    radius = float(UV2.x) / 4.0;
    edge = float(UV2.y) / 4.0;
}
