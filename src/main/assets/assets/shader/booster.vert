// BoosterLayer's mesh: position, packed colour, atlas coordinates and the quad's own 0..1 corner.
attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;
attribute vec2 a_texCoord1;
uniform mat4 u_projTrans;
varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_corner;

void main() {
    v_color = a_color;
    v_color.a = v_color.a * (255.0 / 254.0);
    v_texCoords = a_texCoord0;
    v_corner = a_texCoord1;
    gl_Position = u_projTrans * a_position;
}
